package cn.elritor.jinterface;

/**
 * Lets a request expose and change its page size and page index.
 */
public interface Pageable {
	
	int getPageSize();
	
	void setPageSize(int pageSize);

	int getPageIndex();

	void setPageIndex(int pageIndex);
}
