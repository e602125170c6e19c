/*
 * Holds five public strings that describe one JSON-mapped value.
 */
package cn.elritor.config;

public class JsonDataConfig
{
  public String name;
  public String type;
  public String description;
  public String jsonKey;
  public String defaultValue;
}
