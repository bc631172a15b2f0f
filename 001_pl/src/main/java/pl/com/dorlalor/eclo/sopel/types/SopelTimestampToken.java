/*
 * Timestamp result: summary validity, certificate path and production date, with Lombok accessors,
 * an empty constructor and an all-field constructor.
 */
package pl.com.dorlalor.eclo.sopel.types;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SopelTimestampToken {
    private ValidityStatus summaryStatus;
    private SopelCertificatePath certificatePathWrapper;
    private Date productionDate;
}
