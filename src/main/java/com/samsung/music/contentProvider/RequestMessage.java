/*
 * A Parcelable request envelope holding a request type code, a request id and a Bundle of
 * parameters, together with the Bundle keys and integer codes callers use to fill and read such
 * bundles. writeToParcel and readFromParcel move the three fields in one fixed order (long, int,
 * Bundle), and CREATOR rebuilds an instance through the Parcel constructor, which calls
 * readFromParcel. The constants are never read by this class itself; they only give senders and
 * receivers shared key strings and numbers.
 */
package com.samsung.music.contentProvider;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RequestMessage implements Parcelable {
    /**
     * Bundle keys: a value is only found when put and got under the identical string, so renaming
     * a value breaks any party still using the old one.
     */
    public static final String MH_REQ_MSG_REQUEST_MSG = "req_message";

    public static final String MH_RSP_MSG_REQUEST_ID = "request_id";
    public static final String MH_RSP_MSG_FINISHED   = "response_finish";
    public static final String MH_RSP_MSG_RESULT     = "response_msg";

    public static final String MH_RSP_EXTRA_TOTAL_COUNT = "req_totalcount";
    public static final String MH_RSP_EXTRA_ALBUM_ID    = "req_album_id";
    public static final String MH_RSP_EXTRA_ARTIST_ID   = "req_artist_id";
    public static final String MH_RSP_EXTRA_ARTIST_TITLE= "req_artist_title";
    public static final String MH_RSP_EXTRA_TRACK_ID    = "req_track_id";
    public static final String MH_RSP_EXTRA_PLAYLIST_NAME  = "req_playlist_name";
    public static final String MH_RSP_EXTRA_PLAYLIST_SIZE  = "req_playlist_size";
    public static final String MH_RSP_EXTRA_GENRE_ID    = "req_genre_id";
    public static final String MH_RSP_EXTRA_ALBUM_PRICE = "req_album_price";
    public static final String MH_RSP_EXTRA_ALBUM_SONGS = "req_album_songs";

    public static final String MH_RSP_EXTRA_TRACK_PRICE = "req_track_price";
    public static final String MH_RSP_EXTRA_TRACK_PRICE_RRP    = "req_track_price_rrp";
    public static final String MH_RSP_EXTRA_TRACK_CURRENCY = "req_track_currency";
    public static final String MH_RSP_EXTRA_FINISHED = "req_finished";
    public static final String MH_RSP_EXTRA_GENRE_MODE = "req_genre_mode";
    /**
     * Unlike most neighbouring response keys, this value has no req_ prefix, so it must be matched
     * exactly as written.
     */
    public static final String MH_RSP_EXTRA_DESCRIPTION_ID = "description_id";
    public static final String MH_RSP_EXTRA_IMAGE_URI = "req_image_uri";
    
    public static final String MH_RSP_EXTRA_VERSION_CHECK = "req_version_check";
   /** Information used for error handling.*/
    public static final String MH_RSP_EXTRA_ERROR_CODE = "error_code";
    public static final String MH_RSP_EXTRA_ERROR_MSG = "error_msg";

    /* Bundle Key */
    public static final String MH_REQ_EXTRA_PAGE_SIZE = "page_size";
    public static final String MH_REQ_EXTRA_ORDERBY   = "order_by";
    public static final String MH_REQ_EXTRA_SEARCH_KEYWORD = "search_keyword";
    public static final String MH_REQ_EXTRA_SEARCH_TYPE = "search_type";
    public static final String MH_REQ_EXTRA_PAGE = "page";
    public static final String MH_REQ_EXTRA_ARTIST_ID = "artist_id";
    public static final String MH_REQ_EXTRA_ALBUM_ID = "album_id";
    public static final String MH_REQ_EXTRA_TRACK_ID = "track_id";
    public static final String MH_REQ_EXTRA_GENRE  = "genre";
    public static final String MH_REQ_EXTRA_ALBUM_LIST_IDS = "album_list_ids";
    public static final String MH_REQ_EXTRA_ALBUM_ART = "album_art";
    public static final String MH_REQ_EXTRA_PLAYLIST_NAME = "playlist_name";
    public static final String MH_REQ_EXTRA_PLAYLIST_ID = "playlist_id";
    public static final String MH_REQ_EXTRA_PLAYLIST = "playlist";

    public static final String MH_REQ_EXTRA_PLAYLIST_REORDER = "playlist_reorder";
    public static final String MH_REQ_EXTRA_BASKET_INFO = "basket_info";
    public static final String MH_REQ_EXTRA_BASKET_ID = "basket_id";
    public static final String MH_REQ_EXTRA_BASKET_PURCHASE_DOWNLOAD = "basket_purchase_dw";
    public static final String MH_REQ_EXTRA_FURCHASE_SORT = "furchase_sort";
    public static final String MH_REQ_EXTRA_BASKET_ITEM_ID = "basket_item_id";
    public static final String MH_REQ_EXTRA_PRICE_RRP = "price_rrp";
    public static final String MH_REQ_EXTRA_IMAGE = "image";
    public static final String MH_REQ_EXTRA_TRACK_LOCAL = "track_local";
    public static final String MH_REQ_EXTRA_TRACK_REMOTE = "track_remote";
    public static final String MH_REQ_EXTRA_IMAGE_SIZE = "image_size";
  /** Bundle Key - Add Card, Set Default Card */
    public static final String MH_REQ_EXTRA_ADD_CARD_CHECK = "add_card_check";
    public static final String MH_REQ_EXTRA_CARD_INFO = "card_info";
    public static final String MH_REQ_EXTRA_DEFAULT_CARD = "default_card";
    public static final String MH_REQ_EXTRA_PAYMENT_INFO = "payment_info";
    public static final String MH_REQ_EXTRA_IMAGE_URL = "image_url";
    public static final String MH_REQ_EXTRA_SELECT_ID = "select_id";
    public static final String MH_REQ_EXTRA_SIGN_IN_ID = "signin_id";
    public static final String MH_REQ_EXTRA_SIGN_IN_PW = "signin_pw";

 
    /**
     * Request type codes run consecutively from 0 to 49 with no gaps or repeats; a new code needs
     * the next free number so that no two requests share a value.
     */
    public static final int MH_REQ_TOP_TRACKS = 0;
    public static final int MH_REQ_TOP_ALBUM = 1;
    public static final int MH_REQ_NEW_RELEASE = 2;
    public static final int MH_REQ_FEATURED_ALBUM = 3;
    public static final int MH_REQ_ALBUM_DETAIL = 4;
    public static final int MH_REQ_ALBUM_TRACK = 5;
    public static final int MH_REQ_ALBUM_TRACK_LIST = 6;
    public static final int MH_REQ_ALBUM_RECOMMEND = 7;
    public static final int MH_REQ_ARTIST_DETAIL = 8;
    public static final int MH_REQ_ARTIST_ALBUMS = 9;
    public static final int MH_REQ_ARTIST_TOP_TRACK = 10;
    public static final int MH_REQ_ALBUM_GENRE_TOP = 11;
    public static final int MH_REQ_ALBUM_GENRE_NEW = 12;
    public static final int MH_REQ_TRACK_SEARCH = 13;
    public static final int MH_REQ_ALBUM_SEARCH = 14;
    public static final int MH_REQ_ARTIST_SEARCH= 15;
    public static final int MH_REQ_MY_GALAXY_MUSIC = 16;
    public static final int MH_REQ_MY_DOWNLOAD_MUSIC = 17;
    public static final int MH_REQ_MY_ALBUM_GET_PLAYLIST = 18;
    public static final int MH_REQ_MY_ALBUM_TRACKS_INSERT_PLAYLIST = 19;
    public static final int MH_REQ_MY_ALBUM_INSERT_PLAYLIST = 20;
    public static final int MH_REQ_MY_ALBUM_REMOVE_TRACKS   = 21;
    public static final int MH_REQ_BASKET_CREATE            = 22;
    public static final int MH_REQ_BASKET_ADD_ITEM          = 23;
    public static final int MH_REQ_BASKET_ADD_ALL           = 24;
    public static final int MH_REQ_BASKET_ADD_SELECT        = 25;
    public static final int MH_REQ_BASKET_REMOVE_ITEM       = 26;
    public static final int MH_REQ_BASKET_REMOVE_ALL        = 27;
    public static final int MH_REQ_BASKET_REMOVE_SELECT     = 28;
    public static final int MH_REQ_BASKET_GET_ITEM = 29;
    public static final int MH_REQ_SIGN_IN = 30;
    public static final int MH_REQ_SIGN_OUT = 31;
    public static final int MH_REQ_SIGN_UP = 32;
    public static final int MH_REQ_PAYMENT_GET_CARD = 33;
    public static final int MH_REQ_PAYMENT_ADD_CARD = 34;
    public static final int MH_REQ_PAYMENT_DEL_CARD = 35;
    public static final int MH_REQ_PAYMENT_REMOVE_CARD = 36;
    public static final int MH_REQ_PAYMENT_SELECT_CARD = 37;
    public static final int MH_REQ_PAYMENT_GET_CARD_TYPE = 38;
    public static final int MH_REQ_PURCHASE_GET_LIST = 39;
    public static final int MH_REQ_PURCHASE_BASKET_BUY = 40;
    public static final int MH_REQ_PURCHASE_BASKET_DOWNLOAD = 41;
    public static final int MH_REQ_BUY_NOW = 42;
    public static final int MH_REQ_BUY_NOW_LIST = 43;
    public static final int MH_REQ_BUY_NOW_DOWNLOAD = 44;
    public static final int MH_REQ_BUY_NOW_DOWNLOAD_ALBUM = 45;
    public static final int MH_REQ_IMAGE_SIZE = 46;
    
    public static final int MH_REQ_MUSIC_PREVIEW = 47;
    /** MusicHub version check */
    public static final int MH_REQ_MUSICHUB_VERSION_CHECK = 48;
    public static final int MH_REQ_UMS_CHECK = 49;
    /**
     * These values reuse 0 and 1, the same numbers as MH_REQ_TOP_TRACKS and MH_REQ_TOP_ALBUM, so a
     * value can only be read correctly by knowing which key it was stored under.
     */
    public static final int SEARCH_LOCAL  = 0;
    public static final int SEARCH_REMOTE = 1;
    public static final int TYPE_PRICE = 0;
    public static final int TYPE_SONGS = 1;
    
    /**
     * Public mutable fields with no checks; data may stay null and then travels through a Parcel
     * as null, since Parcel.writeBundle and readBundle handle a null Bundle.
     */
    public int messageId;
    public long reqId;
    public Bundle data;
    
    /**
     * Leaves messageId 0, reqId 0 and data null; messageId 0 is the same value as
     * MH_REQ_TOP_TRACKS.
     */
    public RequestMessage(){
    }
    
    /**
     * Used by CREATOR; fills all three fields from the Parcel's current read position.
     */
    public RequestMessage(Parcel source){
        readFromParcel(source);
    }
    
    /**
     * 0 means no file descriptors are flagged among the contents.
     */
    public int describeContents(){
        return 0;
    }
    
    /**
     * Write order must mirror readFromParcel exactly; flags is not used.
     */
    public void writeToParcel(Parcel dest, final int flags) {
        dest.writeLong(reqId);
        dest.writeInt(messageId);
        dest.writeBundle(data);        
    }
    
    /**
     * Reads in the same order writeToParcel wrote; swapping any two reads would interpret the
     * long's bytes as the int and shift everything after it.
     */
    public void readFromParcel(final Parcel src) {
        reqId = src.readLong();
        messageId = src.readInt();
        data = src.readBundle();
    }
    
    /**
     * Android looks up this public static field by the name CREATOR to unmarshal RequestMessage
     * objects, so the name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<RequestMessage> CREATOR = new Parcelable.Creator<RequestMessage>(){   
        // Returns an array of nulls of the requested size.
        public RequestMessage[] newArray(final int size) {
            return new RequestMessage[size];
        }
        
        public RequestMessage createFromParcel(final Parcel source) {
            return new RequestMessage(source);
        }       
    };
}
