package io.topstory.news.common.data;

/**
 * 资讯频道类型
 * 
 *
 */
public enum NewsChannel
{
    /**
     * 普通
     */
    NORMAL(1),

    /**
     * 订阅
     */
    SUBSCRIPTION(2),

    /**
     * 搞笑
     */
    FUNNY(4),

    /**
     * 美图
     */
    ATLAS(5),
    
    /**
     * 本地
     */
    LOCAL(6),
    
    /**
     * 视频
     */
    VIDEO(7),

    /**
     * 排行
     */
    RANKING(9),
    
    /**
     * 话题
     */
    TOPIC(10);

    /**
     * 相应的数值
     */
    private int value;

    /**
     * Values are wire codes, not ordinals. 3 and 8 are unused, so never derive a code from
     * ordinal().
     */
    private NewsChannel(int value)
    {
        this.value = value;
    }

    /**
     * 相应的值
     * 
     * @return int
     */
    public int getValue()
    {
        return value;
    }
}
