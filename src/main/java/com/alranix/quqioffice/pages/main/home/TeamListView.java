package com.alranix.quqioffice.pages.main.home;

/**
 * Actions the team list page can request. Methods taking position refer to a row, while
 * switchStick and loadTeamInfo take ids instead.
 */
public interface TeamListView {
    /** 加载团队列表 */
    void reloadTeams(boolean isRecommended, int itemType);

    /** 根据关键字搜索团队 */
    void filterTeams(String keyword);

    void loadLastApplication();

    /** 根据类型过滤团队 */
    void filterByType(int type);

    /** 修改团队名称 */
    void modifyTeamName(int position, String newName);

    /** 标记已阅 */
    void markRead(int position);

    /** 切换置顶状态 */
    void switchStick(boolean needStick, long teamId);

    /** 标记团队无效 */
    void markTeamInvalid(int position);

    /** 加载横幅 */
    void loadBanner();

    /** 处理入群申请 */
    void operateApply(int applicationId, boolean refused);

    /** 获取群组信息 */
    void loadTeamInfo(long quqiId);

    /** 加载成员信息 */
    void loadMemberInfo(boolean isCreateTeam);

    /** 设置申请入群开关 */
    void loadAddMemberOnOff(long quqiId, int position);

    /** 设置首页item类型 */
    void setItemType(int itemType);

    /** 加载Banner */
    void loadBanners();

    /** 加载群组统计信息 */
    void loadTeamsState(boolean isRecommend);
}
