/*
 * Empty class declaring no fields or methods, so instances carry no data.
 */
package com.solroria.app.bean;

public class ModifyPasswordInfo {

}
