package com.ralrito.HXBTeacherEducation.net;

public abstract class PaginationRequest extends AbstractRequest {
	
	private static final long serialVersionUID = 8664299474478286212L;
	public PaginationRequest(int appType,String loginToken) {
		super(appType,loginToken);
	}
	public PaginationRequest() {
		super();
	}
	/** 当前第几页*/
	private int currentPage = 1;
	/** 每页数据条数 */
	private int pageDataCount = 10;
	
	/**
	 * 根据需要跳转读取的数据行数
	 * @return
	 */
	public int getStartLine() {
		// Zero-based offset of the page's first row, e.g. page 3 with 10 per page gives 20, page 1
		// gives 0. Not range-checked, so currentPage 0 gives -10.
		return (this.currentPage - 1) * this.pageDataCount;
	}
	
	
	
	/**
	 * @return the currentPage
	 */
	public int getCurrentPage() {
		return currentPage;
	}
	
	/**
	 * @param currentPage the currentPage to set
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	
	
	/**
	 * @return the pageDataCount
	 */
	public int getPageDataCount() {
		return pageDataCount;
	}

	

	/**
	 * @param pageDataCount the pageDataCount to set
	 */
	public void setPageDataCount(int pageDataCount) {
		this.pageDataCount = pageDataCount;
	}
}
