/*
 * Kills the background processes of other running apps and shows the sum of the memory they held.
 * runningApps lists each process with a package name and a size, all measured before any kill;
 * onCreate then kills each one, adds up the sizes and shows the total.
 */
package com.zalnelia.flashlights;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Debug;
import android.text.format.Formatter;
import android.widget.TextView;

import com.zalnelia.flashlights.bean.RunnableAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Frees memory: kills the background processes of the other running apps and shows how much
 * memory they held.
 */
public class FreeMemAnimActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // A sum of bytes kept in a long. The sizes were taken before the kills, so the total shows
        // what the processes held, not what the system got back.
        long freed = 0;
        for (RunnableAppInfo app : runningApps(manager)) {
            manager.killBackgroundProcesses(app.getPkgName());
            freed += app.getMem();
        }
        TextView text = new TextView(this);
        text.setText(getString(R.string.memory_freed, Formatter.formatFileSize(this, freed)));
        setContentView(text);
    }

    /**
     * Every running process but this app's, with the memory (PSS, in bytes) that it holds; 0 where
     * the system tells none.
     */
    private List<RunnableAppInfo> runningApps(ActivityManager manager) {
        List<RunnableAppInfo> apps = new ArrayList<RunnableAppInfo>();
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return apps;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(getPackageName())) {
                continue;
            }
            RunnableAppInfo app = new RunnableAppInfo();
            // A process takes its first package's name; with no package list, the process name is
            // used.
            app.setPkgName(process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName);
            Debug.MemoryInfo[] memory = manager.getProcessMemoryInfo(new int[]{process.pid});
            // getTotalPss is in kilobytes, so 2048 KB becomes 2,097,152 bytes; the 1024L keeps the
            // product in a long.
            app.setMem(memory == null ? 0 : memory[0].getTotalPss() * 1024L);
            apps.add(app);
        }
        return apps;
    }
}
