/*
 * Turns an incoming android.net.Uri into a DeepLinkVO that records a numeric action type from
 * SamsungDeepLinkManager plus string arguments taken from the path. There are two public entry
 * points for two URI shapes. convDeepLinkData accepts the musichub scheme with one fixed host and
 * reads the action from the first path segment. convWebLinkData accepts any musichub URI and reads
 * the action from the host. Both hand argument parsing to the private convLinkData overloads
 * (split one segment, or take the segments after the first) and to convHttpLinkData (cut out the
 * web address after "http/"), and both finish by copying the argument list size into dataCount.
 */
package com.samsung.music.deeplink;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DeepLinkHelper {

	/**
	 * Returns null when the URI is null, has another scheme or host, or has no path segments;
	 * otherwise it always returns a VO, and an unrecognised first segment leaves linkType and
	 * subType at 0 with no data.
	 */
	public static DeepLinkHelper.DeepLinkVO convDeepLinkData(Uri data) {
		DeepLinkVO res = null;

		if (data != null && "musichub".equals(data.getScheme()) == true && "musichub.soribada.com".equals(data.getHost()) == true) {
			ArrayList<String> pathValue = new ArrayList<String>();
			pathValue.addAll(data.getPathSegments());

			final int pathCount = pathValue.size();

			if (pathCount == 0) {
			} else {
				final String actionStr = pathValue.get(0);

				res = new DeepLinkVO();
				// The VO keeps this same list object, so when the freedownload branch below
				// removes the first element, what getPathValue returns changes too.
				res.setPathValue(pathValue);

				if ("webview".equals(actionStr) == true) {
					// The web address is only taken when the second segment is literally "http";
					// for example webview/page yields a VO with linkType 0 and no data.
					if (pathCount >= 2 && "http".equals(pathValue.get(1)) == true) {
						res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_WEBVIEW); // 내부 웹뷰;
						res.setDataValue(convHttpLinkData(data.toString()));
						res.setSubType(SamsungDeepLinkManager.ACTION_SUB_TYPE_WEB);
					}
				} 
				else if ("outlink".equals(actionStr) == true) {
					if (pathCount >= 2 && "http".equals(pathValue.get(1)) == true) {
						res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_OUTLINK); // 외부브라우저;
						res.setDataValue(convHttpLinkData(data.toString()));
						res.setSubType(SamsungDeepLinkManager.ACTION_SUB_TYPE_WEB);
					}
				} else if ("song".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_SONG); // 곡;
					// A missing second segment passes null, which convLinkData turns into an empty
					// list, so song with no id gives dataCount 0.
					res.setDataValue(convLinkData(pathCount > 1 ? pathValue.get(1) : null));
				} 
				else if ("play".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_SONG); // 곡;
					res.setDataValue(convLinkData(pathCount > 1 ? pathValue.get(1) : null));
				}
				else if ("album".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_ALBUM); // 앨범;
					res.setDataValue(convLinkData(pathCount > 1 ? pathValue.get(1) : null));
				} else if ("artist".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_ARTIST); // 아티스트;
					res.setDataValue(convLinkData(pathCount > 1 ? pathValue.get(1) : null));
				} else if ("payment".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_PAYMENT); // payment
				} else if ("notice".equals(actionStr) == true) {
						
					// There are three outcomes: notice/12 opens the in-app detail with data
					// ["12"], notice/http/... opens the web form, and bare notice or notice/12/x
					// falls to the list case with no data.
					if (pathCount == 2 && "http".equals(pathValue.get(1)) == false) {
						res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_NOTICE_APP); // 후원 공지 디테일
						res.setDataValue(convLinkData(pathValue.get(1)));
					} 
					else if (pathCount >= 2 && "http".equals(pathValue.get(1)) == true) {
						res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_NOTICE_WEB); // 후원 공지 디테일
						res.setDataValue(convHttpLinkData(data.toString()));
						res.setSubType(SamsungDeepLinkManager.ACTION_SUB_TYPE_WEB);
					} 
					else {
						res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_NOTICE_APP); // 후원 공지 리스트
					}
				} else if ("playsong".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_PLAY_SONG); // 재생 (곡);
					res.setDataValue(convLinkData(pathCount > 1 ? pathValue.get(1) : null));
				} else if ("playmv".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_PLAY_MV); // 재생 (MV)
					res.setDataValue(convLinkData(pathCount > 1 ? pathValue.get(1) : null));
				} else if ("topchart".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_PLAY_CHART); // topchart
				} else if ("startchart".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_CHART); // startchart
				} else if ("newalbum".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_NEWALBUM); // newalbum
				} else if ("recommend".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_RECOMMEND); // recommend
				} else if ("musicvideo".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_MUSICVIDEO); // 뮤직비디오
				} else if ("buysong".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_EVENT_BUYSONG); // 구매 요청
					// With buysong/101,102 the single argument is split into ["101","102"]; with
					// buysong/E1/101 the second segment becomes the event ID and the data is
					// everything after buysong, ["E1","101"], so the event ID is also the first
					// data entry.
					if (pathValue.size() == 2) {
						res.setDataValue(convLinkData(pathValue.get(1)));
					} else if (pathValue.size() > 2) {
						res.setEventID(pathValue.get(1));
						res.setDataValue(convLinkData(pathValue));
					}
				}
				else if ("cartsong".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_CARTSONG); // 장바구니 담기;
					res.setDataValue(convLinkData(pathCount > 1 ? pathValue.get(1) : null));
				} else if ("giftcoupon".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_GIFTCOUPON); //giftcoupon
				} else if ("musicplay".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_PLAYER_PLAY); // 뮤직플레이
				} else if ("freedownload".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_EVENT_DOWNLOAD); //선물 받기
					
					// Unlike buysong, the action segment is removed first, so convLinkData then
					// drops the event ID: freedownload/E1/101/102 gives event E1 and data
					// ["101","102"], while freedownload/E1 sets only the event ID.
					if (pathValue.size() >= 2) {
						res.setEventID(pathValue.get(1));
						if (pathValue.size() > 2) {
							pathValue.remove(0);
							res.setDataValue(convLinkData(pathValue));
						} 
					}
				} else if ("playlist".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_PLAYLIST); //playlist
					res.setDataValue(convLinkData(pathCount > 1 ? pathValue.get(1) : null));
				}
				else if ("pado".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_PADO); //pado
					// Data is every segment after pado; pado alone yields an empty list and
					// dataCount 0.
					res.setDataValue(convLinkData(pathValue));
				}

				// dataCount mirrors the final argument list size and is 0 for branches that never
				// set dataValue.
				res.setDataCount(res.getDataValue() != null ? res.getDataValue().size() : 0);
			}
		}

		return res;
	}

	public static DeepLinkHelper.DeepLinkVO convWebLinkData(Uri data) {
		DeepLinkVO res = null;

		if (data != null && "musichub".equals(data.getScheme()) == true) {
			ArrayList<String> pathValue = new ArrayList<String>();
			String actionStr = data.getHost();
			pathValue.addAll(data.getPathSegments());

			final int pathCount = pathValue.size();

			if (TextUtils.isEmpty(actionStr) == true) {
			} else {
				res = new DeepLinkVO();
				res.setPathValue(pathValue);

				if ("go".equals(actionStr) == true) {
					if (pathCount > 0) {
						String typeStr = pathValue.get(0);

						if ("payment".equals(typeStr) == true) {
							res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_PAYMENT); // payment
						} else if ("notice".equals(typeStr) == true) {
							if (pathCount == 2 && "http".equals(pathValue.get(1)) == false) {
								res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_NOTICE_APP); // 후원 공지 디테일
								res.setDataValue(convLinkData(pathValue.get(1)));
							}
							else if (pathCount >= 2 && "http".equals(pathValue.get(1)) == true) {
								res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_NOTICE_WEB); // 후원 공지 디테일
								res.setDataValue(convHttpLinkData(data.toString()));
								res.setSubType(SamsungDeepLinkManager.ACTION_SUB_TYPE_WEB);
							} 
							else {
								res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_NOTICE_APP); // 후원 공지 리스트
							}
						}

						else if ("album".equals(typeStr) == true) {
							res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_ALBUM); // 앨범
							res.setDataValue(convLinkData(pathCount > 1 ? pathValue.get(1) : null));
						} else if ("artist".equals(typeStr) == true) {
							res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_ARTIST); // 아티스트
							res.setDataValue(convLinkData(pathCount > 1 ? pathValue.get(1) : null));
						} else if ("song".equals(typeStr) == true) {
							res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_SONG); // 곡
							res.setDataValue(convLinkData(pathCount > 1 ? pathValue.get(1) : null));
						} else if ("search".equals(typeStr) == true) {
							res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_SEARCH); // 검색화면
						} else if ("mymusic".equals(typeStr) == true) {
							res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_MYMUSIC); // myMusic
						} else if ("userpass".equals(typeStr) == true) {
							// userpass is mapped to the same payment type as payment.
							res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_PAYMENT); // payment
						} else if ("library".equals(typeStr) == true) {
							res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_LIBRARY); // library
						}
						else if ("webview".equals(typeStr) == true) {
							res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_WEBVIEW); // 내부 웹뷰;
							res.setDataValue(convHttpLinkData(data.toString()));
							res.setSubType(SamsungDeepLinkManager.ACTION_SUB_TYPE_WEB);
						}
					}
				} else if ("play".equals(actionStr) == true) {
					if (pathCount > 1) {
						String typeStr = pathValue.get(0);

						if ("song".equals(typeStr) == true) {
							res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_PLAY_SONG); // 재생 (곡)
							// play/song/E1/100,200 takes E1 as the event ID and splits the third
							// segment into ["100","200"]; play/song/100 uses the second segment as
							// data with no event ID.
							if(pathValue.size() > 2) {
								res.setEventID(pathValue.get(1));
								res.setDataValue(convLinkData(pathValue.get(2)));
							} else {
								res.setDataValue(convLinkData(pathValue.get(1)));
							}
						} else if ("mv".equals(typeStr) == true) {
							res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_PLAY_MV); // 재생 (mv)
							res.setDataValue(convLinkData(pathValue.get(1)));
						}
					}
				} else if ("open".equals(actionStr) == true) {
					if (pathCount > 1) {
						String typeStr = pathValue.get(0);

						if ("window".equals(typeStr)) {
							res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_GO_OUTLINK); // 외부브라우저
							res.setDataValue(convHttpLinkData(data.toString()));
							res.setSubType(SamsungDeepLinkManager.ACTION_SUB_TYPE_WEB);
						}
					}
				} else if ("onback".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_BACK); // 비정상 & 사용자강제종료 처리 이벤트
				} else if ("finish".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_FINISH); // 팝업창 종료 이벤트
				} else if ("appFinish".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_APPFINISH); // 앱 종료 이벤트
				} else if ("update".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_UPDATE); // 앱 업데이트 이벤트
				} else if ("forceUpdate".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_FORCEUPDATE); // 앱 강제 업데이트 이벤트
				} else if ("eventDownload".equals(actionStr) == true) {
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_EVENT_DOWNLOAD);
					// The first segment is the event ID and the data is all later segments; with a
					// single segment the data list is empty.
					res.setEventID(pathCount > 0 ? pathValue.get(0) : null); // eventID
					res.setDataValue(convLinkData(pathValue));
				} else if ("sns".equals(actionStr) == true) {	
					res.setLinkType(SamsungDeepLinkManager.ACTION_TYPE_SNS);
					res.setEventID(pathCount > 0 ? pathValue.get(0) : null); // eventID
					res.setDataValue(convLinkData(pathValue));
				}

				
				res.setDataCount(res.getDataValue() != null ? res.getDataValue().size() : 0);
			}
		}

		return res;
	}
	
	/**
	 * Splits one segment into arguments, preferring commas over underscores: "1,2_3" gives
	 * ["1","2_3"], "4_5" gives ["4","5"], "7" gives ["7"]. Null or empty input gives an empty
	 * list, and String.split drops trailing empty pieces, so "1,2," gives ["1","2"].
	 */
	private static ArrayList<String> convLinkData(String data) {
		ArrayList<String> res = new ArrayList<String>();

		if (TextUtils.isEmpty(data) == false) {
			String[] mData = null;

			if (data.contains(",") == true) // ex)스트링,스트링,스트링,스트링,스트링,스트링,스트링
			{
				mData = data.split(",");
			} else if (data.contains("_") == true) // ex) 스트링_스트링_스트링_스트링_스트링_스트링_스트링
			{
				mData = data.split("_");
			} else // ex)스트링
			{
				mData = new String[] { data };
			}

			Collections.addAll(res, mData);
		}

		return res;
	}
	

	/**
	 * Returns every element after the first, e.g. [E1,101,102] gives [101,102]; a one-element list
	 * or an empty list gives an empty list.
	 */
	private static ArrayList<String> convLinkData(ArrayList<String> pathValue) {
		ArrayList<String> res = new ArrayList<String>();
		
		if(pathValue != null && pathValue.size() == 1) {
			
		}
		else {
			int cnt = pathValue.size();
			
			for(int i=0; i<cnt; i++) {
				if(i > 0) {
					res.add(pathValue.get(i));
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Cuts the full URI string at "http/" and keeps only the remainder, without any scheme:
	 * ".../webview/http/example.com/a" gives ["example.com/a"]. If the marker appears more than
	 * once, or nothing follows it, the split does not produce exactly two pieces and the list
	 * stays empty.
	 */
	private static ArrayList<String> convHttpLinkData(String uri) {
		ArrayList<String> res = new ArrayList<String>();

		if (TextUtils.isEmpty(uri) == false) {
			String[] mData = null;
			
			if(uri.contains("http/"))
			{
				mData = uri.split("http/");
				
				if(mData.length == 2)
				{
					res.add(mData[1]);
				}
			}
			else if(uri.contains("http://"))
			{
				mData = uri.split("http://");
				
				if(mData.length == 2)
				{
					res.add(mData[1]);
				}
			}
		}

		return res;
	}

	/**
	 * Mutable result holder filled by the two converters; this class never sets dataIndex, so it
	 * stays 0 unless a caller changes it.
	 */
	public static class DeepLinkVO {	
		private int linkType;
		/**
		 * Set to ACTION_SUB_TYPE_WEB only by the branches whose data is a web address; otherwise
		 * it stays 0.
		 */
		private int subType;
		private String eventID;
		/**
		 * Holds the raw segments from Uri.getPathSegments, including the action segment in the
		 * path-based form.
		 */
		private ArrayList<String> pathValue;
		private ArrayList<String> dataValue;
		private int dataIndex;
		private int dataCount;
		
		public int getLinkType() {
			return linkType;
		}

		public void setLinkType(int linkType) {
			this.linkType = linkType;
		}

		public int getSubType() {
			return subType;
		}

		public void setSubType(int subType) {
			this.subType = subType;
		}
		
		public String getEventID() {
			return eventID;
		}

		public void setEventID(String eventID) {
			this.eventID = eventID;
		}

		public ArrayList<String> getPathValue() {
			return pathValue;
		}

		public void setPathValue(ArrayList<String> pathValue) {
			this.pathValue = pathValue;
		}

		public ArrayList<String> getDataValue() {
			return dataValue;
		}

		public void setDataValue(ArrayList<String> dataValue) {
			this.dataValue = dataValue;
		}

		public int getDataIndex() {
			return dataIndex;
		}

		public void setDataIndex(int dataIndex) {
			this.dataIndex = dataIndex;
		}

		public int getDataCount() {
			return dataCount;
		}

		public void setDataCount(int dataCount) {
			this.dataCount = dataCount;
		}

		@Override
		public String toString() {
			return "DeepLinkVO [linkType=" + linkType + ", subType=" + subType + ", eventID=" + eventID + ", pathValue=" + pathValue + ", dataValue=" + dataValue + ", dataIndex=" + dataIndex + ", dataCount=" + dataCount + "]";
		}
	}
}
