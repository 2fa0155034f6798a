/*
 * Returned for a null context, an empty link or an unknown app link; execute ignores it.
 */
package io.topstory.news.subscribe;

public class EmptyUrlCommand extends UrlCommand {
    @Override
    public void execute() {
        // do nothing
    }
}
