/*
 * Two constants with codes 1000 and 1001, plus lookups from an int or a string that both default
 * to CHILD.
 */
package com.samsung.music.vo.download.cart;

/**
 * 19금 enum 값 
 */
public enum Enum_LimitAdult {
    CHILD(1000), ADULT(1001);

    private int statusCode;

    private Enum_LimitAdult(int type) {
        statusCode = type;
    }

    public int getStatusCode() {
        return statusCode;
    }
    
	/**
	 * Only 1001 gives ADULT; 1000 or any other number gives CHILD.
	 */
	public static Enum_LimitAdult getLimitAudult(int type) {
		Enum_LimitAdult returnType = CHILD;
		switch (type) {
		case 1000:
			returnType = CHILD;
			break;
		case 1001:
			returnType = ADULT;
			break;

		default:
			returnType = CHILD;
			break;
		}
		return returnType;
	}

	/**
	 * Returns ADULT only for "ADULT" or "1001", compared case-sensitively; null, "adult" or "1000"
	 * all give CHILD.
	 */
	public static Enum_LimitAdult getLimitAudult(String type) {
		if (type == null) {
			return CHILD;
		} else if (type.equals(ADULT.name()) || type.equals(String.valueOf(ADULT.getStatusCode()))) {
			return ADULT;
		} else if (type.equals(CHILD)) {
			return CHILD;
		} else {
			return CHILD;
		}
	}

}
