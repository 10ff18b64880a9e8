package com.samsung.music.vo.download.cart;

public class DownloadCartResponseVO {

    /**
     * Result codes are sums of decimal flags: 10000 success, 1000 the 1001 case, 100 over 200 at
     * once, 10 a problem, 1 failure. For example, 11110 = 10000 + 1000 + 100 + 10, and 1111 = 1000
     * + 100 + 10 + 1.
     */
    public static final int RESULT_SUCCESS = 10000;//장바구니 진행 
    public static final int RESULT_FAIL = 1;//장바구니 실패 
    public static final int RESULT_SUCCESS_PROBLEM = 10010;//장바구니 성공했을때 문제가 생김(50개 이상, 1001, 보관함에 이미 있는곡 ...)
    public static final int RESULT_FAIL_PROBLEM = 11;//장바구니 실패 했을때 문제가 생김(50개 이상, 1001 , 보관함에 이미 있는곡 ...)
    
    /**
     * Each success code equals its failure code minus 1 plus 10000: 101 becomes 10100, and 1001
     * becomes 11000.
     */
    public static final int RESULT_SUCCESS_200 = 10100;//장바구니 리스트 동시에 200개 이상
    public static final int RESULT_SUCCESS_200_PROBLEM = 10110;//장바구니 리스트 동시에 200개 이상일때 문제가 생김
    public static final int RESULT_FAIL_200 = 101;//장바구니 리스트 동시에 200개 이상일때 실패 
    public static final int RESULT_FAIL_200_PROBLEM = 111;//장바구니 리스트 동시에 200개 이상일때 문제가 생기고 실패 
    
    public static final int RESULT_SUCCESS_HAVESONG = 11000;//1001 
    public static final int RESULT_SUCCESS_HAVESONG_200 = 11100;//1001 +  200
    public static final int RESULT_SUCCESS_HAVESONG_PROBLEM = 11010;//1001 + 문제 
    public static final int RESULT_SUCCESS_HAVESONG_200_PROBLEM = 11110;//1001 + 문제 + 200
    
    public static final int RESULT_FAIL_HAVESONG = 1001;//1001  
    public static final int RESULT_FAIL_HAVESONG_200 = 1101;//1001 +  200
    public static final int RESULT_FAIL_HAVESONG_PROBLEM = 1011;//1001 + 문제 
    public static final int RESULT_FAIL_HAVESONG_200_PROBLEM = 1111;//1001 + 문제 + 200

    
    /**
     * sucess and resultCode are stored separately; setting one never updates the other.
     */
    private boolean sucess;
    private int resultCode;

    /**
     * Each count starts at 0 and is replaced as a whole by its setter; nothing here adds them up
     * or checks them against originalCount.
     */
    private int originalCount = 0;// 들어온 아이템 갯수
   
    private int processInsertCount  = 0 ;//보관함에 라이트하게 넣은 아이템 갯수 

  
    /**
     * Defaults to false until set.
     */
    private boolean overInsertCount;//50 곡 넘엇는지 여부 
    
  
    private int hasSongAlreadyDownloadCount = 0;// 다운로드한 곡이면서 1001 곡

    private int hasSongAlreadyCartCount  = 0;// 이미 장바구니에 존재하거나 해서 들어가지 않은 아이템 갯수
 
    private int processRequestCount = 0;// 구매 API 호출 아이템 갯수

    private int notAvailablePurchaseSongCount = 0;// 구매 불가능 곡

    private int adultSongCount = 0;// 성인체크 곡수

    private int hasSongAlreadyQueueCount  = 0 ;// 이미 Queue 에 존재하는곡

    private int notOwnCloudSongCount = 0;//클라우드에 없는 곡


    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public int getOriginalCount() {
        return originalCount;
    }

    public void setOriginalCount(int originalCount) {
        this.originalCount = originalCount;
    }

    public boolean isOverInsertCount() {
        return overInsertCount;
    }

    public void setOverInsertCount(boolean overInsertCount) {
        this.overInsertCount = overInsertCount;
    }

    public int getProcessInsertCount() {
        return processInsertCount;
    }

    public void setProcessInsertCount(int processInsertCount) {
        this.processInsertCount = processInsertCount;
    }

    public int getHasSongAlreadyDownloadCount() {
        return hasSongAlreadyDownloadCount;
    }

    public void setHasSongAlreadyDownloadCount(int hasSongAlreadyDownloadCount) {
        this.hasSongAlreadyDownloadCount = hasSongAlreadyDownloadCount;
    }

    public int getHasSongAlreadyCartCount() {
        return hasSongAlreadyCartCount;
    }

    public void setHasSongAlreadyCartCount(int hasSongAlreadyCartCount) {
        this.hasSongAlreadyCartCount = hasSongAlreadyCartCount;
    }

    public int getProcessRequestCount() {
        return processRequestCount;
    }

    public void setProcessRequestCount(int processRequestCount) {
        this.processRequestCount = processRequestCount;
    }

    public int getNotAvailablePurchaseSongCount() {
        return notAvailablePurchaseSongCount;
    }

    public void setNotAvailablePurchaseSongCount(int notAvailablePurchaseSongCount) {
        this.notAvailablePurchaseSongCount = notAvailablePurchaseSongCount;
    }

    public int getAdultSongCount() {
        return adultSongCount;
    }

    public void setAdultSongCount(int adultSongCount) {
        this.adultSongCount = adultSongCount;
    }

    public int getHasSongAlreadyQueueCount() {
        return hasSongAlreadyQueueCount;
    }

    public void setHasSongAlreadyQueueCount(int hasSongAlreadyQueueCount) {
        this.hasSongAlreadyQueueCount = hasSongAlreadyQueueCount;
    }

    public int getNotOwnCloudSongCount() {
        return notOwnCloudSongCount;
    }

    public void setNotOwnCloudSongCount(int notOwnCloudSongCount) {
        this.notOwnCloudSongCount = notOwnCloudSongCount;
    }

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

  

}
