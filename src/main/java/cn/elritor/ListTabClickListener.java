package cn.elritor;

/**
 * Callback for a list tab, passing the newly selected tab and the one selected before.
 */
public interface ListTabClickListener {
	void onClickTab(int newSelection, int lastSelection);
}
