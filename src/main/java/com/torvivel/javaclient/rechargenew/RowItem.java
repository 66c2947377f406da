/*
 * Holds the values for one recharge history row and hands them back through getters. The two
 * constructors fill fields that do not overlap: the one-argument form sets only optype, and the
 * full form sets everything else except optype and disp, so getoptype returns null on rows made by
 * the full form.
 */
package com.torvivel.javaclient.rechargenew;

public class RowItem {
	private String disp;
	private int imageId;
	private int categoryIcon;
    private String title;
    private String title2;
    private String opname;
    private String amount;
    private String txid;
    private String optype;

	private Boolean disputed;
	private int phoneIcon,statusIcon;
	private String mobileNumber;

    public RowItem(String optype) {
        this.optype = optype;
    }
    
  /**
   * Arguments are stored under other names: mobno goes to mobileNumber, op to opname, tx to txid
   * and price to amount. In disp, title receives the month and title2 the day.
   */
  public RowItem(int imageId,int phoneIcon,int statusIcon, String title,String title2,String mobno,String op,String tx,String price,Boolean disputed,int categoryIcon) {
      this.imageId = imageId;
      this.title = title;
      this.title2 = title2;
      this.mobileNumber = mobno;
      this.statusIcon=statusIcon;
      this.opname=op;
      this.txid=tx;
      
      this.amount=price;
      this.phoneIcon=phoneIcon;
      this.disputed=disputed;
      this.categoryIcon=categoryIcon;
  }

    public int getCategoryIcon() {
        return categoryIcon;
    }
	public int getImageId() {
        return imageId;
    }
	public int getPhoneIcon() {
        return phoneIcon;
    }

	public int getStatusIcon() {
        return statusIcon;
    }
    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
    public String getoptype(){
    	return this.optype;
    }
    public String getTitle() {
        return title;
    }
    public String getMobileNumber() {
        return mobileNumber;
    }
    public String getTitle2() {
        return title2;
    }
    public String getopname() {
        return opname;
    }
    public String gettxid() {
        return txid;
    }
    public String getamt() {
        return amount;
    }
    public Boolean getDisputed() {
        return disputed;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The row's text form is its title, which is the month for rows built in disp.
     */
    @Override
    public String toString() {
        return title;
    }
}
