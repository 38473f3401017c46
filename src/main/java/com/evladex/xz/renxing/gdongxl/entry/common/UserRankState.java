/*
 * Holds a user's rank record as four plain values: the user id, a numeric rank, the rank's display
 * name and a validity value. Every field is set and read through its own setter and getter, with
 * no checks or derived logic.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

public class UserRankState {


    /**
     * userid : 3177
     * userrank : 3
     * userrankname : 逐梦凡人II
     * validdate : 3500
     */

    private String userid;
    private int userrank;
    private String userrankname;
    /**
     * Stored as a String even though the sample value is numeric, so any arithmetic on it needs
     * parsing by the caller.
     */
    private String validdate;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getUserrank() {
        return userrank;
    }

    public void setUserrank(int userrank) {
        this.userrank = userrank;
    }

    public String getUserrankname() {
        return userrankname;
    }

    public void setUserrankname(String userrankname) {
        this.userrankname = userrankname;
    }

    public String getValiddate() {
        return validdate;
    }

    public void setValiddate(String validdate) {
        this.validdate = validdate;
    }
}
