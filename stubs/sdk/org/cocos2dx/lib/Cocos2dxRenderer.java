// Stand-in for cocos2d-x's Cocos2dxRenderer, with no engine behind it: it draws nothing.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
}
