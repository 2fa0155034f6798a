/*
 * Supplies the concrete AppInfo values from app-wide services: hosts from HostConfig, host
 * resolution from GfwIpCrawler, identity and files from AppEnvironment, locale and language from
 * NewsUtil, and credentials from AccountManager2. ConfigProxy finds this class by its fully
 * qualified name and builds it with the implicit no-argument constructor, so renaming or moving it
 * breaks ConfigProxy.getInstance.
 */
package io.topstory.news;

import io.topstory.news.account.AccountInfo;
import io.topstory.news.account.AccountManager2;
import io.topstory.news.config2.HostConfig;
import io.topstory.news.data.FeedType;
import io.topstory.news.gfw.GfwIpCrawler;
import io.topstory.news.util.NewsUtil;

import java.io.File;

public class az implements AppInfo {

	@Override
	public String getServerHost() {
		return HostConfig.getInstance().getHost(NewsUtil.getPromptText());
	}

	@Override
	public String getResolvedServerHost() {
		// Takes the same host that getServerHost returns and passes it through
		// GfwIpCrawler.resolveHost; getHost returns this value too.
		String host = HostConfig.getInstance().getHost(NewsUtil.getPromptText());
		return GfwIpCrawler.getInstance().resolveHost(host);
	}

	@Override
	public String getHost() {
		return getResolvedServerHost();
	}

	@Override
	public String getAppKey() {
		// The app key is the string form of the current locale, not a stored key.
		return NewsUtil.getLocale().toString();
	}

	@Override
	public String getDeviceId() {
		return getUniqueId();
	}

	@Override
	public String getChannel() {
		// Channel and client id both come from AppEnvironment's client id.
		return AppEnvironment.getInstance().getClientId();
	}

	@Override
	public Holder getTokenHolder() {
		// The holder reads the account on each getValue call, so it follows later sign-in or
		// sign-out, and it returns null when there is no account.
		return new Holder() {
			@Override
			public String getValue() {
				AccountInfo account = AccountManager2.getInstance().getAccount();
				return account == null ? null : account.getToken();
			}
		};
	}

	@Override
	public Holder getUserIdHolder() {
		return new Holder() {
			@Override
			public String getValue() {
				AccountInfo account = AccountManager2.getInstance().getAccount();
				return account == null ? null : account.getUserId();
			}
		};
	}

	@Override
	public String getPackageName() {
		return AppEnvironment.getInstance().getPackageName();
	}

	@Override
	public int getVersionCode() {
		return AppEnvironment.getInstance().getVersionCode();
	}

	@Override
	public String getUniqueId() {
		return AppEnvironment.getInstance().getUniqueId();
	}
	
	@Override
	public String getClientId() {
		return AppEnvironment.getInstance().getClientId();
	}

	@Override
	public String getLanguage() {
		return NewsUtil.getLanguageTag();
	}

	@Override
	public FeedType getHomeFeedType() {
		return FeedType.HOME;
	}

	@Override
	public FeedType getTopFeedType() {
		return FeedType.TOP;
	}

	@Override
	public File getNewsTabFile(int index) {
		return AppEnvironment.getInstance().getNewsTabFile(index);
	}

	@Override
	public File getNewsDetailDir() {
		return AppEnvironment.getInstance().getNewsDetailDir();
	}

	@Override
	public String getSecondaryHost() {
		return HostConfig.getInstance().getHost(NewsUtil.getPromptTextAlt());
	}
	
	@Override
	public String getAccountServiceHost() {
		// Looked up under a fixed key rather than under prompt text.
		return HostConfig.getInstance().getHost("accountServiceHost");
	}
	
}
