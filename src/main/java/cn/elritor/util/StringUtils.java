package cn.elritor.util;

/**
 * 字符串工具：isBlank、isEmpty、isNotBlank、trimToEmpty、trimToNull 等，与 commons-lang 的含义相同。
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
