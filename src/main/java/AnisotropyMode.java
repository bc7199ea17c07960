/** How velocities depend on direction. */
public enum AnisotropyMode {
    Normal, AnisotropicFast, AnisotropicSlow
}
