/*
 * Callbacks that JInterfaceRunner posts to its handler after each request.
 */
package cn.elritor.jinterface;

public interface JInterfaceListener {
    public void onSuccess();

    public void onFail();

    public void onError(int error);
}
