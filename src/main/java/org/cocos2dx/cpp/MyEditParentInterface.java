package org.cocos2dx.cpp;

/**
 * 此编辑框（注意此编辑框不是安卓控件编辑框，而是使用activity仿编辑框）父类须继承此接口，否则会有强转异常
 * @ClassName: MyEditParentInterface
 */
public interface MyEditParentInterface 
{
	//完成退出编辑框
	public void finishSelfActivity();
}
