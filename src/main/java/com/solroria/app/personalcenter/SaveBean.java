/*
 * Status, info and version envelope around a list of items with no fields.
 */
package com.solroria.app.personalcenter;

import java.util.List;

public class SaveBean {

	public String status;
	public String info;
	public String version;
	public List<SaveData> data;
	public class SaveData {
	}
}
