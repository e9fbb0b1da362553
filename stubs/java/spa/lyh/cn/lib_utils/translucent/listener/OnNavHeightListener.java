// Stand-in for the maker's utility library (spa.lyh.cn.lib_utils): receives the navigation bar size.
package spa.lyh.cn.lib_utils.translucent.listener;

public interface OnNavHeightListener {

    /** navBarRule 1: the bar is at the bottom and height is its height; 2: the bar is at the side and height is its width. */
    void getHeight(int height, int navBarRule);
}
