// Stand-in for the Facebook SDK's Sharer (service not rebuilt): the share result type; no share ever completes here.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
