/*
 * Adds nothing, and ConfigParam.getInstance still builds a plain ConfigParam, never this type.
 */
package com.mellevex.east2westsdk;

public class ConfigParamEx extends ConfigParam {
}
