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
	private int redph,imgst;
	private String mobileNumber;

    public RowItem(String optype) {
        this.optype = optype;
    }
    
  public RowItem(int imageId,int image2,int image3, String title,String title2,String mobno,String op,String tx,String price,Boolean disp,int caticon) {
      this.imageId = imageId;
      this.title = title;
      this.title2 = title2;
      this.mobileNumber = mobno;
      this.imgst=image3;
      this.opname=op;
      this.txid=tx;
      
      this.amount=price;
      this.redph=image2;
      this.disputed=disp;
      this.categoryIcon=caticon;
  }

    public int getcid() {
        return categoryIcon;
    }
	public int getImageId() {
        return imageId;
    }
	public int getImageId2() {
        return redph;
    }

	public int getimgst() {
        return imgst;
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
    public String getTitle3() {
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
    public Boolean getb() {
        return disputed;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
