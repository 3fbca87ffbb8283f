/*
 * Registers eight command classes with the application when it starts. Each is filed under the
 * text of a string resource, so pages can later run a command by passing that same resource id.
 */
package com.beldano.activity;

import com.beldano.command.BeldanoBindCommand;
import com.beldano.command.BeldanoCategoryCommand;
import com.beldano.command.BeldanoGetGuideNewsCommand;
import com.beldano.command.BeldanoGetImageCommand;
import com.beldano.command.BeldanoGetNewsCommand;
import com.beldano.command.BeldanoReadUpdateCommand;
import com.beldano.command.BeldanoSendContactCommand;
import com.beldano.command.GzReadArticlesonCommand;
import com.ta.TAApplication;

/**
 * 应用：注册各个命令
 */
public class BeldanoApplication extends TAApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// The key is the resource's string, not its id. BeldanoBaseActivity.doCommand and
		// AppLoginDialog look commands up by the same resources, so renaming a resource changes
		// both sides.
		registerCommand(R.string.gzcpccategorycommand, BeldanoCategoryCommand.class);
		registerCommand(R.string.gzcpcgetnewscommand, BeldanoGetNewsCommand.class);
		registerCommand(R.string.gzcpcgetguidenewscommand, BeldanoGetGuideNewsCommand.class);
		registerCommand(R.string.gzcpcgetimagecommand, BeldanoGetImageCommand.class);
		registerCommand(R.string.gzreadarticlesoncommand, GzReadArticlesonCommand.class);
		registerCommand(R.string.gzcpcreadupdatecommand, BeldanoReadUpdateCommand.class);
		registerCommand(R.string.gzcpcsendcontactcommand, BeldanoSendContactCommand.class);
		registerCommand(R.string.gzcpcbindcommand, BeldanoBindCommand.class);
	}
}
