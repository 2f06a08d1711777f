/*
 * An empty class with no members or behavior.
 */
package com.qy.yxj.yxjsdk;

public class PermissionConfig 
{
}
