/*
 * Serializable holder for one page of results: the items plus page number, page size, total pages
 * and total rows. It only offers plain setters and getters, and no value is derived from another;
 * totalPage, for example, is never computed from totalRow and pageSize.
 */
package com.vallavel.szca.android.utils;

import java.io.Serializable;
import java.util.List;

/**
 * @describe 自定义分页bean
 **/
public class CanYouPage<T> implements Serializable {

	/**
	 * A fixed id stops Java serialization from computing one from the class shape.
	 */
	private static final long serialVersionUID = -5395997221963176643L;
	/**
	 * 数据源
	 */
	private List<T> list;

	/**
	 * 当前页
	 */
	private int pageNumber;

	/**
	 * 每页数量
	 */
	private int pageSize;

	/**
	 * 总页数
	 */
	private int totalPage;

	/**
	 * 总数据量
	 */
	private int totalRow;

	

	/**
	 * The list reference is stored as given.
	 */
	public void setList(List<T> list) {
		this.list = list;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setTotalRow(int totalRow) {
		this.totalRow = totalRow;
	}

	public List<T> getList() {
		return list;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public int getTotalRow() {
		return totalRow;
	}

}
