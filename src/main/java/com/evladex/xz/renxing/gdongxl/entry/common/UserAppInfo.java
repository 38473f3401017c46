/*
 * Holds one user's profile and ranking values, filled through the setters, and derives four
 * boolean tests from them. isBoy, isGirl and isVip each compare a stored int code with a fixed
 * value. isSuperVip reads only the first character of the validdate string and parses it as a
 * digit. It returns false rather than throwing when that character is missing or is not a number.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

public class UserAppInfo {
    /**
     * Codes 1 and 2 are the only values tested, so any other sex code, including the default 0,
     * makes both isBoy and isGirl false.
     */
    public boolean isBoy(){
           return sex==1;
    }
    public boolean isGirl(){
           return sex==2;
    }
    /**
     * Only an isvip value of exactly 1 counts; the default 0 and every other value return false.
     */
    public boolean isVip(){
            return isvip==1;
    }
    /**
     * The result depends on the first character of validdate alone, never on the whole string.
     * Worked cases: "3..." gives 3 > 2, so true. "2..." gives 2 > 2, so false. A null or empty
     * string skips parsing and returns false.
     */
    public boolean isSuperVip(){
            // Fixed threshold: the leading digit must be strictly greater than this value, so only
            // digits 3 to 9 pass.
            int level=2;
            boolean flag=false;
            if(validdate!=null&&validdate.length()>=1){
               // Taking substring(0,1) is safe here because the guard above has already ensured
               // the length is at least 1.
               String v=validdate.substring(0,1);
                   try {
                       // A leading character that is not a digit, such as a letter or a sign like
                       // "-", makes parseInt throw NumberFormatException, which is handled below.
                       int vv=Integer.parseInt(v);
                       flag= vv>level;
                   } catch (NumberFormatException e) {
                       // The parse failure is printed and then treated as not super VIP, so
                       // callers never see the exception.
                       e.printStackTrace();
                       flag=false;
                   }
            }
        return flag;
    }


    /**
     * sex : 1
     * area : 广州
     * isvip : 1
     * validdate : 2017-12-31-23:59:59
     * score : 79.9
     * rname : 完美倾听者
     * rtitle : 鸟瞰
     * process : 8.1
     * nrname : 逐梦凡人II
     * nrtitle : 记忆治愈师
     * citysort : 3
     * totalsort : 103
     */

    private String avatar;
    private String nickname;
    private int sex;
    private String area;
    private int isvip;
    /**
     * Kept as a raw string; isSuperVip reads only its first character, and no date parsing is done
     * anywhere in this class.
     */
    private String validdate;
    private float score;
    private String rname;
    private String rtitle;
    private float process;
    private String nrname;
    private String nrtitle;
    private int citysort;
    private int totalsort;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public String getValiddate() {
        return validdate;
    }

    public void setValiddate(String validdate) {
        this.validdate = validdate;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getRtitle() {
        return rtitle;
    }

    public void setRtitle(String rtitle) {
        this.rtitle = rtitle;
    }

    public float getProcess() {
        return process;
    }

    public void setProcess(float process) {
        this.process = process;
    }

    public String getNrname() {
        return nrname;
    }

    public void setNrname(String nrname) {
        this.nrname = nrname;
    }

    public String getNrtitle() {
        return nrtitle;
    }

    public void setNrtitle(String nrtitle) {
        this.nrtitle = nrtitle;
    }

    public int getCitysort() {
        return citysort;
    }

    public void setCitysort(int citysort) {
        this.citysort = citysort;
    }

    public int getTotalsort() {
        return totalsort;
    }

    public void setTotalsort(int totalsort) {
        this.totalsort = totalsort;
    }
}
