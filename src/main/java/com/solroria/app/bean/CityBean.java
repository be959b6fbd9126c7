/*
 * Holds a region list response: status and info strings plus a list of CityData entries. The
 * documented sample gives each entry aid, pid, level, name and code, but CityData declares only
 * aid, name and pid, so only those three are kept. Entries point to a parent through pid, which in
 * the sample is the same for every top-level region.
 */
package com.solroria.app.bean;

import java.io.Serializable;
import java.util.List;

public class CityBean implements Serializable {

	/**
	 * Fixed serial version for Java serialization; changing it makes previously serialized
	 * CityBean data unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * status : 1 info : 成功 data : [{"aid":"2","pid":"1","level":"1","name":"安徽省","code":"340000"},{"aid":"3","pid":"1","level":"1","name":"澳门特别行政区","code":"820000"},{"aid":"4","pid":"1","level":"1","name":"北京市","code":"110000"},{"aid":"5","pid":"1","level":"1","name":"福建省","code":"350000"},{"aid":"6","pid":"1","level":"1","name":"甘肃省","code":"620000"},{"aid":"7","pid":"1","level":"1","name":"广东省","code":"440000"},{"aid":"8","pid":"1","level":"1","name":"广西壮族自治区","code":"450000"},{"aid":"9","pid":"1","level":"1","name":"贵州省","code":"520000"},{"aid":"10","pid":"1","level":"1","name":"海南省","code":"460000"},{"aid":"11","pid":"1","level":"1","name":"河北省","code":"130000"},{"aid":"12","pid":"1","level":"1","name":"河南省","code":"410000"},{"aid":"13","pid":"1","level":"1","name":"黑龙江省","code":"230000"},{"aid":"14","pid":"1","level":"1","name":"湖北省","code":"420000"},{"aid":"15","pid":"1","level":"1","name":"湖南省","code":"430000"},{"aid":"16","pid":"1","level":"1","name":"吉林省","code":"220000"},{"aid":"17","pid":"1","level":"1","name":"江苏省","code":"320000"},{"aid":"18","pid":"1","level":"1","name":"江西省","code":"360000"},{"aid":"19","pid":"1","level":"1","name":"辽宁省","code":"210000"},{"aid":"20","pid":"1","level":"1","name":"內蒙古自治区","code":"150000"},{"aid":"21","pid":"1","level":"1","name":"宁夏回族自治区","code":"640000"},{"aid":"22","pid":"1","level":"1","name":"青海省","code":"630000"},{"aid":"23","pid":"1","level":"1","name":"山东省","code":"370000"},{"aid":"24","pid":"1","level":"1","name":"上海市","code":"310000"},{"aid":"25","pid":"1","level":"1","name":"山西省","code":"140000"},{"aid":"26","pid":"1","level":"1","name":"陕西省","code":"610000"},{"aid":"27","pid":"1","level":"1","name":"四川省","code":"510000"},{"aid":"28","pid":"1","level":"1","name":"台湾省","code":"710000"},{"aid":"29","pid":"1","level":"1","name":"天津市","code":"120000"},{"aid":"30","pid":"1","level":"1","name":"西藏","code":"540000"},{"aid":"31","pid":"1","level":"1","name":"香港特别行政区","code":"810000"},{"aid":"32","pid":"1","level":"1","name":"新疆","code":"650000"},{"aid":"33","pid":"1","level":"1","name":"云南省","code":"530000"},{"aid":"34","pid":"1","level":"1","name":"浙江省","code":"330000"},{"aid":"35","pid":"1","level":"1","name":"重庆市","code":"500000"}]
	 */

	public String status;
	public String info;
	/**
	 * aid : 2 pid : 1 level : 1 name : 安徽省 code : 340000
	 */

	public List<CityData> data;

	/**
	 * Inner (non-static) class, so each CityData is bound to an enclosing CityBean; because an
	 * inner class also holds a reference to its outer instance, serializing one CityData also
	 * writes that CityBean.
	 */
	public class CityData implements Serializable {
		public String aid;
		public String name;
		public String pid;

	}
}
