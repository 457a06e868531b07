package unnamed;

/**
 * Calcul de la puissance instantanée sur une pente, selon d'après le poids du cycliste, de son vélo
 * le vent et la pression atmospherique.
 * (plus modèle d'inertie)
 *
 */
public class PowerModel
{
	public final double coefficient;
	public float mass;				// poids corps + velo (kg)
	public float gravity;					// 9.81 m/s2
	public float rollingCoefficient;
	public float dragArea;
	public float airDensity;
	public float windSpeed;
	public float windDirection;				// direction du vent

	public PowerModel(float weight, float rollingCoefficient, float dragArea, float airDensity, float windSpeed, float windDirection)
	{
		coefficient = Math.pow(0.1d, 0.2f);
		gravity = 9.81f;							// 9.81 m / s2
		this.mass = weight;
		this.rollingCoefficient = rollingCoefficient;
		this.dragArea = dragArea;
		this.airDensity = airDensity;
		this.windSpeed = (float) (coefficient * windSpeed);
		this.windDirection = windDirection;
	}

	public float computePower(float oldSpeed, float newSpeed, long elapsedTime, float slope, float orientation, double altitude)
	{

		double cosAngle = Math.cos(Math.toRadians(orientation - windDirection));
		float effectiveSpeed = Math.max((float) (windSpeed * cosAngle + newSpeed), 0.0f);
		// inertie
		float power = elapsedTime == 0L ? 0.0f : 1000.0f / elapsedTime * ((newSpeed - oldSpeed) * mass);
		float rollingPower = mass * gravity * rollingCoefficient * (float) Math.cos(Math.atan(slope));
		float windPower = dragArea * effectiveSpeed * effectiveSpeed;
		float aerodynamicPower = (1.22f - (float) altitude / 10000.0f) * 0.5f * airDensity * effectiveSpeed * effectiveSpeed;
		power = windPower + rollingPower + aerodynamicPower + mass * gravity * (float) Math.sin(Math.atan(slope)) + power;
		return Math.max(power * newSpeed, 0.0f);
	}
}
