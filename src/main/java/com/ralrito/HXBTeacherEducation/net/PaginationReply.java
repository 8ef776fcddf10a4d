package com.ralrito.HXBTeacherEducation.net;

/**
 * 分页应答. No caller reads paging fields from a reply (paging is driven by the request's pager),
 * so it adds nothing to AbstractReply.
 */
public abstract class PaginationReply<T> extends AbstractReply {

    private static final long serialVersionUID = 1L;
}
