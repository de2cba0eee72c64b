/*
 * Serializable holder pairing a package name with a long memory value, exposed through getters and
 * setters.
 */
package com.zalnelia.flashlights.bean;

import java.io.Serializable;

public class RunnableAppInfo implements Serializable {
    public String pkgName;
    long mem;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public long getMem() {
        return mem;
    }

    public void setMem(long mem) {
        this.mem = mem;
    }
}
