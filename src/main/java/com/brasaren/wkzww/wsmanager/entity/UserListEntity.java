package com.brasaren.wkzww.wsmanager.entity;

import java.util.List;

public class UserListEntity {
    /**
     * totalPages : 总页数
     * online : 当前频道在线用户数
     * page : 当前页号
     */

    public int totalPages;
    public String action;
    /**
     * users holds one page only, while online counts the whole channel.
     */
    public List<UserEntity> users;
    public int online;
    public int page;

}
