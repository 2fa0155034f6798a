/*
 * Exposes one process-wide AppInfo and forwards every call to a delegate unchanged. On first use,
 * getInstance loads the class io.topstory.news.az by name, makes its no-argument constructor
 * accessible, builds it and wraps it. Later calls return the same wrapper, and getAppInfo hands
 * out that wrapper typed as the interface. Each reflection failure is rethrown as an unchecked
 * RuntimeException, so a delegate that is missing or cannot be constructed surfaces at the first
 * lookup.
 */
package io.topstory.news;

import io.topstory.news.data.FeedType;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ConfigProxy implements AppInfo {
	
	/**
	 * Filled lazily by getInstance and stays null until the first call succeeds.
	 */
	private static ConfigProxy instance;
	
	/**
	 * Set once in the constructor; every AppInfo method returns the delegate's value with no added
	 * logic.
	 */
	private AppInfo delegate;

	public static final ConfigProxy getInstance() {
		if (instance == null) {
			try {
				// The delegate is named only by this string, so renaming or moving that class
				// fails here with a ClassNotFoundException wrapped in a RuntimeException.
				Class<?> delegateClass = Class.forName("io.topstory.news.az");
				Constructor<?> ctor = delegateClass.getDeclaredConstructor();
				// Lets construction succeed even when the delegate's constructor is not public.
				ctor.setAccessible(true);
				instance = new ConfigProxy((AppInfo) ctor.newInstance());
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException(e);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
		return instance;
	}

	public static AppInfo getAppInfo() {
		return getInstance();
	}

	private ConfigProxy(AppInfo delegate) {
		this.delegate = delegate;
	}

	@Override
	public String getServerHost() {
		return delegate.getServerHost();
	}

	@Override
	public String getResolvedServerHost() {
		return delegate.getResolvedServerHost();
	}

	@Override
	public String getHost() {
		return delegate.getHost();
	}

	@Override
	public String getAppKey() {
		return delegate.getAppKey();
	}

	@Override
	public String getDeviceId() {
		return delegate.getDeviceId();
	}

	@Override
	public String getChannel() {
		return delegate.getChannel();
	}

	@Override
	public Holder getTokenHolder() {
		return delegate.getTokenHolder();
	}

	@Override
	public Holder getUserIdHolder() {
		return delegate.getUserIdHolder();
	}

	@Override
	public String getPackageName() {
		return delegate.getPackageName();
	}

	@Override
	public int getVersionCode() {
		return delegate.getVersionCode();
	}

	@Override
	public String getUniqueId() {
		return delegate.getUniqueId();
	}

	@Override
	public String getClientId() {
		return delegate.getClientId();
	}

	@Override
	public String getLanguage() {
		return delegate.getLanguage();
	}

	@Override
	public FeedType getHomeFeedType() {
		return delegate.getHomeFeedType();
	}

	@Override
	public FeedType getTopFeedType() {
		return delegate.getTopFeedType();
	}

	@Override
	public File getNewsTabFile(int index) {
		return delegate.getNewsTabFile(index);
	}

	@Override
	public File getNewsDetailDir() {
		return delegate.getNewsDetailDir();
	}

	@Override
	public String getSecondaryHost() {
		return delegate.getSecondaryHost();
	}

	@Override
	public String getAccountServiceHost() {
		return delegate.getAccountServiceHost();
	}

}
