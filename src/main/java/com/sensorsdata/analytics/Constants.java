/*
 * Shared analytics strings: a bunch delimiter, regex templates that capture a named JSON number or
 * string field, and a database id column.
 */
package com.sensorsdata.analytics;

public class Constants {

    public static final String BUNCH_QUERY_DELIMITER = "<>";

    //分发请求中使用
    public static final String JSON_NUMBER_EXTRACT_PATTERN = "\"%s\"\\s*:\\s*([\\d]*)";
    public static final String JSON_STRING_EXTRACT_PATTERN = "\"%s\"\\s*:\\s*\"(.*?)\"";

    //数据库字段
    public static final String DB_ID = "_dbid";

}
