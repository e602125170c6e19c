package cn.elritor;

/**
 * Callback for a list tab, passing the type id and the tab's tag color.
 */
public interface ListTabClickListener {
	void onClickTab(int typeId, int tagColor);
}
