/*
 * Carries one int position telling which share was deleted, set once in the constructor.
 */
package com.renvevel.aiproforcloud.event;

//删除分享时发出的事件
public class DeleteShare {
    private int mPosition;

    public DeleteShare(int mPosition) {
        this.mPosition = mPosition;
    }

    public int getmPosition() {
        return mPosition;
    }
}
