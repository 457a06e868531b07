package unnamed;

public class AnimatorListenerOwner {
    public RegistryListener this$0;
}
