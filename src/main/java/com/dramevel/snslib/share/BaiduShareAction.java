/*
 * Registers a Baidu action whose share call inherits the base class's empty implementation.
 */
package com.dramevel.snslib.share;

public class BaiduShareAction extends ShareAction {

}
