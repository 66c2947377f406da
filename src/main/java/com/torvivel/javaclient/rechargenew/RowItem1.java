/*
 * Holds the icons, status, day, month, purpose text and amount for one row, set once in the
 * constructor and read back through short getters.
 */
package com.torvivel.javaclient.rechargenew;

public class RowItem1 {
    private int imageId;
	private String amt,day,month,pfor;
	private int redph,status;

    /**
     * image2 is kept as redph and returned by getImageId2, and tp is kept as pfor and returned by
     * getfor.
     */
    public RowItem1(int imageId,int image2,int status,String month,String day,String tp,String amt) {
        this.imageId = imageId;
        this.redph=image2;
        this.status=status;
        this.day=day;
        this.month=month;
        this.pfor=tp;
        this.amt=amt;
        
    }

	public int getImageId() {
        return imageId;
    }
	public int getImageId2() {
        return redph;
    }
	public String getamt() {
        return amt;
    }
	public void setImageId(int imageId) {
        this.imageId = imageId;
    }
    public int getst() {
        return status;
    }
    public String getday() {
        return day;
    }
    public String getmon() {
        return month;
    }
    public String getfor() {
        return pfor;
    }
}
