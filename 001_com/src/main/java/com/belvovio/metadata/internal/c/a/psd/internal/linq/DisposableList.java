package com.belvovio.metadata.internal.c.a.psd.internal.linq;

import com.belvovio.metadata.internal.c.a.psd.internal.util.Disposable;

import java.util.ArrayList;
import java.util.List;

/// Holds the disposable objects of a query enumerable.
/// 
public class DisposableList {
	/// The disposables
	/// 
	final List<Disposable> disposables = new ArrayList<Disposable>();
}
