package com.samsung.music.vo.common;

/**
 * 아티스트와 그와 연관된 앨범의 이미지 URI를 담는 클래스이다. ImageVO 는
 * {@link ArtistVO} 등에서 이용한다.
 */
public class ImageVO {

	private ImageUriVO Image;

	/**
	 * May return null; callers go through URI, then Image, checking each level.
	 */
	public ImageUriVO getImage() {
		return Image;
	}

	public void setImage(ImageUriVO image) {
		Image = image;
	}

	@Override
	public String toString() {
		return "ImageVO [Image=" + Image + "]";
	}

}
