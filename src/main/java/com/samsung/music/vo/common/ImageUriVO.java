package com.samsung.music.vo.common;

/**
 * 아티스트와 그와 연관된 앨범의 이미지 URI를 담는 클래스이다. ImageUriVO 는
 * {@link ImageVO} 안에서 이용한다.
 */
public class ImageUriVO {

	/**
	 * Each URI is independent: any of Artist, ArtistProfile or Album can be null while the others
	 * are filled.
	 */
	private String Artist;

	private String ArtistProfile;

	private String Album;

	public String getArtist() {
		return Artist;
	}

	public void setArtist(String artist) {
		Artist = artist;
	}

	public String getArtistProfile() {
		return ArtistProfile;
	}

	public void setArtistProfile(String artistProfile) {
		ArtistProfile = artistProfile;
	}

	public String getAlbum() {
		return Album;
	}

	public void setAlbum(String album) {
		Album = album;
	}

	@Override
	public String toString() {
		return "ImageUriVO [Artist=" + Artist + ", ArtistProfile="
				+ ArtistProfile + ", Album=" + Album + "]";
	}

}
