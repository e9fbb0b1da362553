// Stand-in for MobTech's OperationCallback (com.mob SDK, not served here).
package com.mob;

public abstract class OperationCallback<T> {

    public void onComplete(T result) {
    }

    public void onFailure(Throwable t) {
    }
}
