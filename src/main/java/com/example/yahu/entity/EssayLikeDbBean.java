package com.example.yahu.entity;

/**
 * A row of the local table of essay likes (ESSAY_LIKE_DB_BEAN): the essay liked by one user (a
 * patient or relative id). id is the row key, null until the row is inserted.
 */
public class EssayLikeDbBean {
    private Long id;
    private String essayId;
    private String userId;

    public EssayLikeDbBean() {
    }

    public EssayLikeDbBean(Long id, String essayId, String userId) {
        this.id = id;
        this.essayId = essayId;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEssayId() {
        return essayId;
    }

    public void setEssayId(String essayId) {
        this.essayId = essayId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "EssayLikeDbBean{" +
                "id=" + id +
                ", essayId='" + essayId + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
