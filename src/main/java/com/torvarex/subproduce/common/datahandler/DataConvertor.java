/*
 * Converts values of type S into type D, one at a time or as a whole list.
 */
package com.torvarex.subproduce.common.datahandler;

import java.util.List;

public interface DataConvertor<S, D> {

	public List<D> convert(List<S> source);
	public D convert(S source);
}
