/*
 * Resolves remote-monitoring states. One overload turns a base state type into its state object.
 * The other wraps a given state in one of three decorating states and returns the decorator. All
 * objects come from getInstance calls, and the decorating form sets the inner state on the object
 * getInstance returns before handing it back.
 */
package com.renvevel.aiproforcloud.factory;

import com.renvevel.aiproforcloud.remotestate.State;
import com.renvevel.aiproforcloud.remotestate.StateGPSClose;
import com.renvevel.aiproforcloud.remotestate.StateGPSOpen;
import com.renvevel.aiproforcloud.remotestate.StateMultiDevice;
import com.renvevel.aiproforcloud.remotestate.StateNotDevice;
import com.renvevel.aiproforcloud.remotestate.StateNotLinkService;
import com.renvevel.aiproforcloud.remotestate.StateNotLogin;
import com.renvevel.aiproforcloud.remotestate.StateNotOnline;
import com.renvevel.aiproforcloud.remotestate.StateOnline;
import com.renvevel.aiproforcloud.remotestate.StateSingleDevice;
import com.renvevel.aiproforcloud.remotestate.StateUnkown;

public class RemoteStateFactory {

    /**
     * Base states chosen by the first getState overload; each value maps to one state class.
     */
    public enum RemoteStateType {
        TYPE_GPSCLOSE, TYPE_GPSOPEN, TYPE_NOTONLINE, TYPE_NOTDEVICE, TYPE_NOTLINKSERVICE, TYPE_NOTLOGIN, TYPE_UNKOWN
    }

    /**
     * Decorator kinds for the second overload; each receives another State through setState
     * instead of standing alone.
     */
    public enum RemoteDecorationStateType {
        TYPE_ONLINE, TYPE_MULTI, TYPE_SINGLE
    }

    /**
     * A null type throws NullPointerException when the switch runs, since switching on an enum
     * reads its ordinal.
     */
    public static State getState(RemoteStateType mRemoteStateType) {
        State mState = null;
        switch (mRemoteStateType) {
            case TYPE_GPSCLOSE:
                mState = StateGPSClose.getInstance();
                break;
            case TYPE_GPSOPEN:
                mState = StateGPSOpen.getInstance();
                break;
            case TYPE_NOTONLINE:
                mState = StateNotOnline.getInstance();
                break;
            case TYPE_NOTDEVICE:
                mState = StateNotDevice.getInstance();
                break;
            case TYPE_NOTLINKSERVICE:
                mState = StateNotLinkService.getInstance();
                break;
            case TYPE_NOTLOGIN:
                mState = StateNotLogin.getInstance();
                break;
            case TYPE_UNKOWN:
                mState = StateUnkown.getInstance();
                break;

        }
        return mState;
    }

    /**
     * Calls setState and then fetches the decorator again to return it, so the returned object
     * already holds mState; for example, TYPE_MULTI with the GPS-open state yields the
     * multi-device object set to that inner state.
     */
    public static State getState(RemoteDecorationStateType mRemoteDecorationStateType, State mState) {
        State retState = null;
        switch (mRemoteDecorationStateType) {
            case TYPE_ONLINE:
                StateOnline.getInstance().setState(mState);
                retState = StateOnline.getInstance();
                break;
            case TYPE_MULTI:
                StateMultiDevice.getInstance().setState(mState);
                retState = StateMultiDevice.getInstance();
                break;
            case TYPE_SINGLE:
                StateSingleDevice.getInstance().setState(mState);
                retState = StateSingleDevice.getInstance();
                break;
        }

        return retState;
    }
}
