/*
 * Holds the url, the isArray and hasError flags, and a package-private name.
 */
package cn.elritor.config;

public class ListSourceConfig
{
    String name;
    public String url;
    public boolean isArray;
    public boolean hasError;
}
