package unnamed;

/** A chat's type as the analytics event that it was picked. */
public class ChatTypeMapper {
    public ResultData map(short type) {
        final String name = type == 3 ? "chat_type_channel"
                : type == 2 ? "chat_type_group" : "chat_type_private";
        return new ResultData() {
            @Override
            public String getName() {
                return name;
            }
        };
    }
}
