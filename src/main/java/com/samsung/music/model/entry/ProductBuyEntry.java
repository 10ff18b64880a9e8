/*
 * Holds the details of a product to buy: price and tax, bit rate and file type, item and ticket
 * codes, the product, album and artist names, and thumbnail URLs for three screen densities. Every
 * field is a String, so numeric values such as amount, tax and bitRate stay as text and must be
 * parsed by whoever uses them. All fields start as null, and the setters store values without
 * checks.
 */
package com.samsung.music.model.entry;

public class ProductBuyEntry {

	/**
	 * amount and tax are stored separately as text, and nothing in this class adds or converts
	 * them.
	 */
	private String amount;
	private String bitRate;
	private String fileType;
	private String itemCode;
	private String kid;
	private String tax;
	private String productName;
	private String tiketItemCode;
	private String tiketProductId;
	private String tiketProductName;
	/**
	 * The three thumbnail fields start with an upper-case letter, so their setters can assign them
	 * without this., since the lower-case parameter names do not hide them.
	 */
	private String ThumUrlmdpi;
	private String ThumUrlxhdpi;
	private String ThumUrlxxhdpi;
	private String albumName;
	private String artistName;
	
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getBitRate() {
		return bitRate;
	}
	public void setBitRate(String bitRate) {
		this.bitRate = bitRate;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getItemCode() {
		return itemCode;
	}
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	public String getKid() {
		return kid;
	}
	public void setKid(String kid) {
		this.kid = kid;
	}
	public String getTax() {
		return tax;
	}
	public void setTax(String tax) {
		this.tax = tax;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getTiketItemCode() {
		return tiketItemCode;
	}
	public void setTiketItemCode(String tiketItemCode) {
		this.tiketItemCode = tiketItemCode;
	}
	public String getTiketProductId() {
		return tiketProductId;
	}
	public void setTiketProductId(String tiketProductId) {
		this.tiketProductId = tiketProductId;
	}
	public String getTiketProductName() {
		return tiketProductName;
	}
	public void setTiketProductName(String tiketProductName) {
		this.tiketProductName = tiketProductName;
	}
	public String getThumUrlmdpi() {
		return ThumUrlmdpi;
	}
	public void setThumUrlmdpi(String thumUrlmdpi) {
		ThumUrlmdpi = thumUrlmdpi;
	}
	public String getThumUrlxhdpi() {
		return ThumUrlxhdpi;
	}
	public void setThumUrlxhdpi(String thumUrlxhdpi) {
		ThumUrlxhdpi = thumUrlxhdpi;
	}
	public String getThumUrlxxhdpi() {
		return ThumUrlxxhdpi;
	}
	public void setThumUrlxxhdpi(String thumUrlxxhdpi) {
		ThumUrlxxhdpi = thumUrlxxhdpi;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public String getArtistName() {
		return artistName;
	}
	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}
	
	
	
}
