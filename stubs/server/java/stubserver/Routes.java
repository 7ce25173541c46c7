// Part of the server stand-in: registers every service it answers.
package stubserver;

class Routes {

    static void registerAll() {
        EventPlatform.register();
        UserServices.register();
        RealmServices.register();
        FeedAndGaming.register();
        PublicSite.register();
        DiscussionRooms.register();
    }
}
