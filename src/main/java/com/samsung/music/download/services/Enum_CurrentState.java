/*
 * Maps download states to integer status codes and back. Each constant stores its code, and
 * getCurrentState converts a code back into a constant through a switch that lists every
 * constant's code. Most codes lie in 1100 to 1105 or 2100 to 2108, but PAUSED_CANT_CONNECT_SERVER
 * is stored as 2014 and matched on that same value, so a round trip holds for every constant. A
 * code that is not listed yields PREPARE_DOWNLOAD_ON_DOWN_QUEUE, never null.
 */
package com.samsung.music.download.services;

public enum Enum_CurrentState {
    PREPARE_DOWNLOAD_ON_DOWN_QUEUE(1100), DOWNLOADING_TAG(
            1101), DOWNLOADING_ON_DOWN_QUEUE(1102), WAITING_ON_WAIT_QUEUE(
            1103), PAUSED_ON_WAIT_QUEUE(1104), FINISHED_DOWNLOAD(1105), PAUSED_NONE(
            2100), PAUSED_USER_ACTION(2101), PAUSED_UNAVAILABLE_NETWORK_MOBILE(
            2102), PAUSED_DISCONNECT_NETWORK_SERVER(2103), PAUSED_CANT_CONNECT_SERVER(
            2014), PAUSED_CONNECTION_TIMEOUT(2105), PAUSED_NO_MORE_STORAGE(
            2106), PAUSED_ETC_ERROR(2107), PAUSED_BLOCKED_MAX_DEVICE(2108);

    /**
     * Fixed per constant at declaration; the switch in getCurrentState must list the same value,
     * or a round trip lands on the default.
     */
    private int statusCode;

    private Enum_CurrentState(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    /**
     * Delegates to getCurrentState, so it has the same default for unknown codes.
     */
    public static Enum_CurrentState getCurrentStateSub(int code) {
        return getCurrentState(code);
    }

    /**
     * For example 2108 gives PAUSED_BLOCKED_MAX_DEVICE, while 0 or 9999 falls to the default
     * branch.
     */
    public static Enum_CurrentState getCurrentState(int code) {
        Enum_CurrentState currentState = null;
        switch (code) {
            case 1100:
                currentState = PREPARE_DOWNLOAD_ON_DOWN_QUEUE;
                break;

            case 1101:
                currentState = DOWNLOADING_TAG;
                break;

            case 1102:
                currentState = DOWNLOADING_ON_DOWN_QUEUE;
                break;

            case 1103:
                currentState = WAITING_ON_WAIT_QUEUE;
                break;

            case 1104:
                currentState = PAUSED_ON_WAIT_QUEUE;
                break;

            case 1105:
                currentState = FINISHED_DOWNLOAD;
                break;

            case 2100:
                currentState = PAUSED_NONE;
                break;

            case 2101:
                currentState = PAUSED_USER_ACTION;
                break;

            case 2102:
                currentState = PAUSED_UNAVAILABLE_NETWORK_MOBILE;
                break;

            case 2103:
                currentState = PAUSED_DISCONNECT_NETWORK_SERVER;
                break;

            case 2014:
                currentState = PAUSED_CANT_CONNECT_SERVER;
                break;

            case 2105:
                currentState = PAUSED_CONNECTION_TIMEOUT;
                break;

            case 2106:
                currentState = PAUSED_NO_MORE_STORAGE;
                break;

            case 2107:
                currentState = PAUSED_ETC_ERROR;
                break;

            case 2108:
                currentState = PAUSED_BLOCKED_MAX_DEVICE;
                break;

            default:
                currentState = PREPARE_DOWNLOAD_ON_DOWN_QUEUE;
        }

        return currentState;
    }
}
