/*
 * Maps each download format to a fixed integer code from 1000 to 1002 and converts between that
 * code, a short text label and the enum constant, falling back to MP3 for input it does not
 * recognise.
 */
package com.samsung.music.vo.download;

public enum Enum_DownloadType {
   MP3(1000),
   UHQ(1001),
   DRM(1002);
   /**
    * Integer code given in the constructor; MusicDTO writes it to a Parcel and reads it back
    * through getDownload(int).
    */
   private int statusCode;

   private Enum_DownloadType(int type) {
      statusCode = type;
   }

   public int getStatusCode() {
      return statusCode;
   }

   public String getString() {
      String strType = "";

      switch (statusCode) {
         case 1000:
            strType = "MP3";
            break;
         case 1001:
            strType = "UHQ";
            break;
      }

      return strType;
   }

   /**
    * Unknown codes resolve to MP3 rather than null, so the -1 that MusicDTO writes for a missing
    * type comes back as MP3.
    */
   public static Enum_DownloadType getDownload(int type) {
      Enum_DownloadType download = Enum_DownloadType.MP3;
      switch (type) {
         case 1000:
            download = Enum_DownloadType.MP3;
            break;
         case 1001:
            download = Enum_DownloadType.UHQ;
            break;
         case 1002:
            download = Enum_DownloadType.DRM;
            break;

      }
      return download;
   }
   /**
    * Labels are matched case-sensitively, so "mp3" or any other unmatched label yields MP3.
    */
   public static Enum_DownloadType getDownload(String type) {
      Enum_DownloadType download = Enum_DownloadType.MP3;
      if(type.equals("MP3")){
         download = Enum_DownloadType.MP3;
      }else if(type.equals("UHQ")){
         download = Enum_DownloadType.UHQ;
      }
      return download;
   }
}
