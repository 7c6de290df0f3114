/*
 * Carries the outcome of an operation as a Parcelable: a numeric code plus optional texts, a
 * string extras map, flags, a source, a string list and payment fields. Two constructors fix the
 * code: -12 with message, target and items, or -9 with message, source and a default url kept in
 * extras under "__default_url". writeToParcel and the Parcel constructor use the same field order.
 * CREATOR is a ResultMessageCreator.
 */
package com.nd.android.pandareader.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ResultMessage implements Parcelable {
	
	private int code;
	// 错误的简要描述
	private String message;
	// 错误的子描述
	private String subtitle;
	// 子码
	private int subCode;
	private String detail;
	
	/**
	 * Holds the default url under "__default_url" alongside caller entries, so putExtra with that
	 * name changes what getDefaultUrl returns.
	 */
	private HashMap<String, String> extras = new HashMap<String, String>();
	private int flags = 0;
	
	private String target;
	
	// 来源描述
	private String source;
	
	// 其他数据,如果需要返回 字符串列表时使用
	private List<String> items = new ArrayList<String>();
	
	// 支付相关字段
	private String payCode;
	private String payDesc;
	private String payTip;
	private String payExtra;
	
	// 用于订购包月订购信息
	private ArrayList<PayItem> payItems = new ArrayList<PayItem>();
	
	public ResultMessage(int code) {
		this.code = code;
	}
	
	/**
	 * A call with exactly three strings resolves to the (message, defaultUrl, source) constructor,
	 * because Java picks fixed-arity overloads before varargs. So new ResultMessage(m, t, "x")
	 * gets code -9, not -12; two or more items, or an explicit String[], reach this constructor.
	 */
	public ResultMessage(String message, String target, String ... items) {
		this.code = -12;
		this.message = message;
		this.target = target;
		
		// A null array or no items leaves the list empty.
		if (null != items && items.length > 0) {
			this.items.addAll(Arrays.asList(items));
		}
	}
	
	public ResultMessage(String message, String defaultUrl, String source) {
		this.code = -9;
		this.message = message;
		this.source = source;
		extras.put("__default_url", defaultUrl);
	}
	
	public final int getCode() {
		return code;
	}
	
	public final void setCode(int code) {
		this.code = code;
	}
	
	public final String getTarget() {
		return target;
	}
	
	public final void setTarget(String target) {
		this.target = target;
	}
	
	public final String getMessage() {
		return message;
	}
	
	public final void setMessage(String message) {
		this.message = message;
	}
	
	public final String getDefaultUrl() {
		// Reads the entry that the -9 constructor and setDefaultUrl write; null when neither has
		// run.
		return extras.get("__default_url");
	}
	
	public final void setDefaultUrl(String defaultUrl) {
		extras.put("__default_url", defaultUrl);
	}
	
	public final void putExtra(String name, String value) {
		extras.put(name, value);
	}
	
	/**
	 * Returns the live map, so a caller's changes show up in this message and in any later parcel.
	 */
	public final HashMap<String, String> getExtras() {
		return extras;
	}
	
	public final int getFlags() {
		return flags;
	}
	
	public final void setFlags(int flags) {
		this.flags = flags;
	}
	
	public final String getSource() {
		return source;
	}
	
	/**
	 * Returns the live list; addItem and callers modify the same instance.
	 */
	public final List<String> getItems() {
		return items;
	}
	
	public final void addItem(String item) {
		items.add(item);
	}
	

	public final String getSubtitle() {
		return this.subtitle;
	}
	
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public final int getSubCode() {
		return this.subCode;
	}
	
	public final void setSubCode(int subCode) {
		this.subCode = subCode;
	}
	
	public final String getDetail() {
		return this.detail;
	}
	
	public final void setDetail(String detail) {
		this.detail = detail;
	}
	
    public final String getPayCode() {
    	return payCode;
    }
    
    public final void setPayCode(String payCode) {
    	this.payCode = payCode;
    }
    
    public final String getPayDesc() {
    	return payDesc;
    }
    
    public final void setPayDesc(String payDesc) {
    	this.payDesc = payDesc;
    }
    
    public final String getPayTip() {
    	return payTip;
    }
    
    public final void setPayTip(String payTip) {
    	this.payTip = payTip;
    }
    
    public final String getPayExtra() {
    	return payExtra;
    }
    
    public final void setPayExtra(String payExtra) {
    	this.payExtra = payExtra;
    }
    
    public final ArrayList<PayItem> getPayItems(){
    	return payItems;
    }
    
    public final void setPayItems(ArrayList<PayItem> payItems){
    	this.payItems = payItems;
    }
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<ResultMessage> CREATOR = new ResultMessageCreator();
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write must match the Parcel constructor read for read. Moving subCode ahead of
		// subtitle on one side only would shift every field after it.
		dest.writeInt(code);
		dest.writeString(message);
		dest.writeString(target);
		dest.writeString(subtitle);
		dest.writeInt(subCode);
		dest.writeString(this.detail);
		dest.writeMap(extras);
		dest.writeInt(this.flags);
		dest.writeString(source);
		dest.writeStringList(items);
		dest.writeString(payCode);
		dest.writeString(payDesc);
		dest.writeString(payTip);
		dest.writeString(payExtra);
		// writeList writes each element through writeValue, so every PayItem must be a type Parcel
		// can write, or this call throws.
		dest.writeList(payItems);
	}
	
	public ResultMessage(Parcel in) {
		code = in.readInt();
		message = in.readString();
		target = in.readString();
		subtitle = in.readString();
		subCode = in.readInt();
		detail = in.readString();
		// Field initializers run before this constructor body, so extras and items are already
		// empty collections that readMap and readStringList fill.
		in.readMap(extras, getClass().getClassLoader());
		flags = in.readInt();
		source = in.readString();
		in.readStringList(items);
		payCode = in.readString();
		payDesc = in.readString();
		payTip = in.readString();
		payExtra = in.readString();
		// Replaces the initializer's list with a new one, loading element classes with
		// ResultMessage's class loader.
		payItems = in.readArrayList(getClass().getClassLoader());
		
	}
}
