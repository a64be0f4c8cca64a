/*
 * Carries the identifiers for one video request: movie id and index, type, audio, user id, uuid
 * and fromHistroyPage. It is a Serializable object with public fields, built empty or through a
 * constructor that sets all seven.
 */
package com.syrerio.tv.kids.media;

import java.io.Serializable;

/**
 * 视频相关参数
 */
public final class SyrerioVideoParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public long movieId;
    public int movieIdx;
    public String movieType;
    public String movieAudio;
    public long userId;
    public String uuid;
    public int fromHistroyPage;

    public SyrerioVideoParams() {

    }

    public SyrerioVideoParams(long movieId, int movieIdx, String movieType, String movieAudio, long userId, String uuid, int fromHistroyPage) {
        this.movieId = movieId;
        this.movieIdx = movieIdx;
        this.movieType = movieType;
        this.movieAudio = movieAudio;
        this.userId = userId;
        this.uuid = uuid;
        this.fromHistroyPage = fromHistroyPage;
    }

    @Override
    public String toString() {
        // Prints every field, with null strings shown as "null".
        return "VideoParams [movieId=" + movieId + ", movieIdx=" + movieIdx + ", movieType=" + movieType +
                ", movieAudio=" + movieAudio + ", userId=" + userId + ", uuid=" + uuid +
                ", fromHistroyPage=" + fromHistroyPage + "]";
    }

}
